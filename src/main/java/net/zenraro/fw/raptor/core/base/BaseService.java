package net.zenraro.fw.raptor.core.base;

/**
 * Base Service
 */
public abstract class BaseService extends BaseComponent {

}

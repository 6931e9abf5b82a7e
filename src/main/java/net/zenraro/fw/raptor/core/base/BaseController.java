/*
 * Empty abstract base for controllers, adding nothing to BaseComponent.
 */
package net.zenraro.fw.raptor.core.base;

public abstract class BaseController extends BaseComponent {
}

/*
 * Empty abstract base giving components Context's logger and helper methods.
 */
package net.zenraro.fw.raptor.core.base;

public abstract class BaseComponent extends Context {

}

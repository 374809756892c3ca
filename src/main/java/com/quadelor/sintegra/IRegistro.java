/*
 * Contract for classes that write one Sintegra record type from the shared Sintegra state.
 */
package com.quadelor.sintegra;

public interface IRegistro {
	public abstract void processaRegistro(Sintegra principal);
}

/*
 * Declares four callbacks that take an error, a c_2 value, a T item, and no arguments.
 */
package org.b;

public interface b_2<T>{
	void a(Throwable error);
	void a(c_2 subscription);
	void b_(T item);
	void x_();

}

/*
 * Generic contract for an object that yields a header element of type H.
 */
package com.ralnotec.header;

public interface HeaderExtension<P, H>
{
    public H getHeaderElement();
}

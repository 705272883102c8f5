/*
 * An empty class that declares no constants and has only a no-argument constructor.
 */
package com.VellaDex.Up;

public class listconstants {

    public listconstants() {
        super();
    }
}

/*
 * Serializable holder for an id, a name, and waiting and doing values, each starting as null.
 */
package com.renvora.xml;

import java.io.Serializable;

public class singleWaitingItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String waiting;
    public String doing;
}

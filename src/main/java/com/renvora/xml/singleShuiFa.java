/*
 * Serializable holder for an id, title and keyword; all three start as null.
 */
package com.renvora.xml;

import java.io.Serializable;

public class singleShuiFa implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String keyword;
}

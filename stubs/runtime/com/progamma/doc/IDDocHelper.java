// Stand-in for the com.progamma runtime: plain.
package com.progamma.doc;

import java.io.Serializable;

public class IDDocHelper implements Serializable
{
}

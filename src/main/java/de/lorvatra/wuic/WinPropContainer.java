/*
 * Holds per-window size, location and state records in a serializable table keyed by string, which
 * the constructor creates empty.
 */
package de.lorvatra.wuic;

import java.io.Serializable;
import java.util.Hashtable;

class WinPropContainer implements Serializable {
	
	public Hashtable<String,WinProp> winBounds = null;
	
	
	protected class WinProp implements Serializable {
		public java.awt.Rectangle sizeLoc = null;
		public int state = 0;

	}

	public WinPropContainer() {
		winBounds = new Hashtable<String, WinProp>();
	}
	
}

/*
 * Holds a font weight and size. The setters change this object and return it for chaining, while
 * deriveFont leaves it unchanged and returns a new copy with another size.
 */
package lib.wui;

public class SPFont {

	private FontWeight weight;
	private float size;

	public SPFont(FontWeight weight, float size) {
		this.weight = weight;
		this.size = size;
	}

	public FontWeight getWeight() {
		return weight;
	}

	public SPFont setWeight(FontWeight weight) {
		this.weight = weight;
		return this;
	}

	public float getFontSize() {
		return size;
	}

	public SPFont setSize(float size) {
		this.size = size;
		return this;
	}

	public SPFont deriveFont(float size) {
		return new SPFont(weight, size);
	}
}

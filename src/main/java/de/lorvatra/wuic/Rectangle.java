/*
 * Holds a rectangle's position and size as four floats. getLeft returns the same x field as
 * getXPos, and getTop returns the y field, which has no getter of its own. The no-argument
 * constructor leaves all four values at zero until the setters fill them.
 */
package de.lorvatra.wuic;

/**
 * Rectangle in float coordinates for page layouts: the top is the y position, the left the x position.
 */
public class Rectangle {
    private float xPos;
    private float yPos;
    private float width;
    private float height;

    public Rectangle() {
    }

    public Rectangle(float xPos, float yPos, float width, float height) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.width = width;
        this.height = height;
    }

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public float getTop() {
        return yPos;
    }

    public float getLeft() {
        return xPos;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

public final class PrCreateTestData {
}

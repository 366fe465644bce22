/*
 * A guide style that fixes where the popup's arrow sits: arrowOffset px from the popup's left
 * edge instead of under the target's centre (a value of 0 or less keeps the centred arrow).
 */
package taurus;

public class AnchoredGuideStyle extends DefaultGuideStyle {
    private final int arrowOffset;

    public AnchoredGuideStyle(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public int getArrowOffset() {
        return arrowOffset;
    }
}

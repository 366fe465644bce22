/*
 * Maps animation names to popup animation instances built once in a static block and keyed by each
 * instance's own getName(). Lookups return either the registered instance or, when the switch is
 * on, a clone of it, so separate popups do not share one animator's state.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class AnimatorRegistry {

    /**
     * If two animations report the same name, the later put replaces the earlier one.
     */
    private static final Map<String, PopAnimation> animators = new HashMap<>(5);

    static {
        PopAnimation animationA = new PopAnimationA();
        animators.put(animationA.getName(), animationA);

        PopAnimation animationB = new PopAnimationB();
        animators.put(animationB.getName(), animationB);

        PopAnimation alpha = new PopAnimationE();
        animators.put(alpha.getName(), alpha);

        PopAnimation BOTTOM_IN_OUT = new PopAnimationC();
        animators.put(BOTTOM_IN_OUT.getName(), BOTTOM_IN_OUT);

        PopAnimation modalAnimation = new PopAnimationD();
        animators.put(modalAnimation.getName(), modalAnimation);
    }

    public static PopAnimation findAnimator(String animationName) {
        if (animationName == null) {
            return null;
        }

        // An unknown name returns null from the map and falls through unchanged.
        PopAnimation animator = animators.get(animationName);
        // Only PopupAnimator subclasses are cloned; any other PopAnimation is returned as the
        // shared registered instance.
        if (AbilityKitSwitch.isOomFixEnabled() && animator instanceof PopupAnimator) {
            try {
                animator = (PopAnimation) ((PopupAnimator) animator).clone();
            } catch (CloneNotSupportedException e) {
                // A failed clone gives null rather than the shared instance.
                return null;
            }
        }
        return animator;
    }
}

/*
 * Wraps a Space as a selection target; the only way to build one is of.
 */
package taurus

class SpaceTarget private constructor(val source: Space){

    companion object {
        @JvmStatic
        fun of(source: Space): SpaceTarget {
            return SpaceTarget(source)
        }
    }

}

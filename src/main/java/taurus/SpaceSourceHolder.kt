/*
 * Wraps a Space as a selection source; the only way to build one is create.
 */
package taurus

class SpaceSourceHolder private constructor(val source: Space){


    companion object {
        fun create(source: Space): SpaceSourceHolder {
            return SpaceSourceHolder(source)
        }
    }
}

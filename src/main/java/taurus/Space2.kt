package taurus

import com.alibaba.taurus.disk.interfaze.model.SpaceType

abstract class Space2(val spaceType: SpaceType) {

}

/** The name SpaceSourceHolder and SpaceTarget use for the same space. */
typealias Space = Space2

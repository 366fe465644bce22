package taurus

import com.alibaba.taurus.disk.interfaze.model.SpaceType

abstract class Space(val spaceType: SpaceType) {

}

/*
 * Stand-in for the maker's MTOP gateway SDK: the settings of one Mtop instance. The stand-in
 * reaches only the server on this machine, never the online gateway, so its environment is TEST.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {

    public final String instanceId;
    public Context context;
    public EnvModeEnum envMode = EnvModeEnum.TEST;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}

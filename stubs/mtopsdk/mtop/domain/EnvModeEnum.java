/*
 * Stand-in for the maker's MTOP gateway SDK (served by no registry here): the gateway environments.
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST, TEST_SANDBOX
}

/*
 * Bit flags for IP stacks; DUAL (3) is IPV4 | IPV6.
 */
package taurus;

/**
 * IP 协议栈类型
 */
public interface IpStackType {
    int NONE = 0;
    int IPV4 = 1;
    int IPV6 = 2;
    int DUAL = 3;
}

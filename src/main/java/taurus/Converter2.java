/*
 * A generic single-method contract that turns a request of type Req into a response of type Rsp.
 */
package taurus;

public interface Converter2<Req, Rsp> {

    Rsp convert(Req request);

}

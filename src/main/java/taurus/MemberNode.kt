/*
 * A member node: one stream slot of a conference member, which the code holds as a
 * SubscribedStream; MemberNodeManager keeps them.
 */
package taurus

typealias MemberNode = SubscribedStream

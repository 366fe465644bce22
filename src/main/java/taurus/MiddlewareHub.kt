/*
 * The hub of the middlewares that ability calls pass through (MiddlewareHolder keeps the app's
 * one). No code in the tree calls a member of it, so it declares none.
 */
package taurus

class MiddlewareHub

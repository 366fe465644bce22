/*
 * The container (page or view host) that an ability call runs in, as ApiRequestContext.container
 * names it. No code in the tree calls a member of it, so it declares none.
 */
package taurus

interface ContextContainer

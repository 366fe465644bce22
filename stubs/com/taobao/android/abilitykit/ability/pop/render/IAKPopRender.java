/*
 * Stand-in for the maker's ability kit (served by no registry here): renders a pop-up for given
 * parameters in a given ability context.
 */
package com.taobao.android.abilitykit.ability.pop.render;

public interface IAKPopRender<PARAMS, CONTEXT> {
}

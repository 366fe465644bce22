/*
 * Stand-in for the wealth card container's card data (com.belrovia): the model a container hands
 * to a card to bind; the card's converter reads it.
 */
package com.belrovia.wealth.home.cardcontainer.api;

public interface IContainerModel {
}

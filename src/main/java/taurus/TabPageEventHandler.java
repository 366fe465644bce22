/*
 * Lifecycle handler for a tab page card that tells the page cell it is shown when scrolling starts
 * and hidden when scrolling stops, while every other lifecycle call goes to the base handler.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.tab.page.LSTabBasePageCell;

/**
 * Tab的Event Handler
 */
public class TabPageEventHandler extends CardEventHandler<TabDataProcessor> {

	private LSTabBasePageCell cell;

	public TabPageEventHandler(Card cardContainer) {
		super(cardContainer);
		// The card template must be an LSTabBasePageCell; any other template makes this cast throw
		// during construction.
		cell = (LSTabBasePageCell) cardContainer.getCardTemplate();
	}

	@Override
	public void onCardResume() {
		super.onCardResume();
	}

	@Override
	public void onCardPause() {
		super.onCardPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStartScroll() {
		super.onStartScroll();
		cell.onPageShown();
	}

	@Override
	public void onStopScroll() {
		super.onStopScroll();
		cell.onPageHidden();
	}
}

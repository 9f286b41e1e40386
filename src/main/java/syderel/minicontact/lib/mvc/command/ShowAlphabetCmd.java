/*
 * Shows the alphabet picker. When startup registered the inline tile mediator
 * "ALPHABET_TILE_TILE", which happens only when isLetterOver26 is true, that tile is shown.
 * Otherwise a popup-window view and its mediator are built through the "main" mediator's activity.
 */
package syderel.minicontact.lib.mvc.command;

import syderel.minicontact.lib.mvc.mediator.AlphabetTilePopupWindowViewMediator;
import syderel.minicontact.lib.mvc.mediator.AlphabetTileViewMediator;
import syderel.minicontact.lib.mvc.mediator.MainMediator;
import syderel.minicontact.lib.views.AlphabetTilePopupWindowView;

import org.puremvc.java.interfaces.INotification;

public class ShowAlphabetCmd extends BaseCommand {

	@Override
	public void execute(final INotification notify) {
		super.execute(notify);
		AlphabetTileViewMediator mediator = (AlphabetTileViewMediator)facade.retrieveMediator("ALPHABET_TILE_TILE");
		if (mediator != null) {
			mediator.show();
		}else {
			createAlphaPopwindow();
		}
	}

	private void createAlphaPopwindow() {
		MainMediator mainMediator = (MainMediator) facade.retrieveMediator("main");
		trace("createAlphaPopwindow()",mainMediator);
		final AlphabetTilePopupWindowView alphabetPopupWindowView = new AlphabetTilePopupWindowView(mainMediator.getActivity());
		// The guard keeps a single popup mediator under this name; registering it and showing it
		// happen only on the first pass.
		if (!facade.hasMediator("AlphabetTilePopupWindowView")) {
			AlphabetTilePopupWindowViewMediator amediator = new AlphabetTilePopupWindowViewMediator(mainMediator.getActivity(), "AlphabetTilePopupWindowView", alphabetPopupWindowView);
			facade.registerMediator(amediator);
			amediator.show();
		}
	}

}

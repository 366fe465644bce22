/*
 * Virtual background: the card list the background picker shows comes from
 * VirtualBgDataRepo.loadCards, a stream whose source (ObservableOnSubscribe) hands the list to its
 * emitter (ObservableEmitter).
 * With no saved choice it is the none card (selected), the add card and the fifteen built-in
 * backgrounds from tiger_new_year on; each subscription scans the picture folder again, so a
 * picture saved there comes next, followed by a divider before the built-ins.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VirtualBgDataRepoTest {

    @Test
    public void cardsListBuiltInsAndThenSavedPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        VirtualBgDataRepo repo = new VirtualBgDataRepo(new CompositeDisposable());
        List<List<VirtualBackgroundCard>> lists = new ArrayList<>();

        repo.loadCards(app).subscribe(lists::add);

        assertEquals(1, lists.size());
        List<VirtualBackgroundCard> cards = lists.get(0);
        assertEquals(17, cards.size());
        assertTrue(cards.get(0) instanceof NoneCard);
        assertTrue(cards.get(0).selected);
        assertTrue(cards.get(1) instanceof AddMenuCard);
        InnerBgCard first = (InnerBgCard) cards.get(2);
        assertEquals("tele_virtual_bg_tiger_new_year", first.name);
        assertEquals("01", first.indexLabel);

        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getVbImageDir(app), "20240101.png"))) {
            out.write(1);
        }
        repo.loadCards(app).subscribe(lists::add);

        cards = lists.get(1);
        assertEquals(19, cards.size());
        assertTrue(cards.get(2) instanceof UserPicCard);
        assertEquals("20240101", cards.get(2).name);
        assertTrue(cards.get(3) instanceof DividerCard);
    }
}

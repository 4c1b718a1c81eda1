/*
 * Robolectric tests take MainActivity through create, start and resume and check the screen: the
 * bundled mod's texts, rating and pictures, the slider and install label being hidden for an empty
 * link, and finishing on the back arrow.
 */
package minerguchi.top.guns

import android.view.View
import android.widget.*
import com.smarteist.autoimageslider.SliderView
import model.ModDetails
import modscreen.ModPicturesAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import shared.ModHolder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity = controller.get()

    private fun open(link: String? = null) {
        controller.create()
        // Set after create, because onCreate overwrites ModHolder.shown with the bundled mod; the
        // tests rely on the screen reading it after that point.
        if (link != null) ModHolder.shown = ModDetails("", "", 0, 0, 0, link)
        controller.start().resume()
    }

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    @Test
    fun showsTheBundledMod() {
        open()
        val ids = listOf(R.id.textViewModTitle, R.id.textViewModDownloads, R.id.textViewLikes, R.id.textViewModRating, R.id.textViewModDescription, R.id.textViewModInstall)
        // Texts are trimmed and joined with spaces, so one string checks all six views; "123.4K"
        // is the toFormattedCount form.
        assertEquals("Guns Mod 123.4K 844 4.2 Adds guns. Install", ids.joinToString(" ") { view<TextView>(it).text.trim() })
        assertEquals(4.2f, view<RatingBar>(R.id.ratingBarMod).rating, 0.01f)
        assertEquals(listOf(1, 2).map { "https://example.com/$it.png" }, (view<SliderView>(R.id.sliderViewModPictures).adapter as ModPicturesAdapter).pictures)
    }

    @Test
    fun hidesPicturesAndInstallThatTheModLacks() {
        // An empty link, with every count zero.
        open("")
        assertEquals(View.GONE, view<View>(R.id.cardViewSliderHolder).visibility)
        assertEquals(View.GONE, view<View>(R.id.textViewModInstall).visibility)
        // With zero likes and dislikes, the rating text is expected to be "0.0".
        assertEquals("0.0", view<TextView>(R.id.textViewModRating).text)
    }

    @Test
    fun backArrowFinishes() {
        open()
        view<View>(R.id.imageViewBack).performClick()
        assertTrue(activity.isFinishing)
    }
}

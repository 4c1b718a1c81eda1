/*
 * Shows the mod screen after parsing the bundled raw JSON into ModHolder.shown, which is set
 * before super.onCreate and the layout run.
 */
package minerguchi.top.guns

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import model.ModDetails
import org.json.JSONObject
import shared.ModHolder

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing key or a value of the wrong type throws JSONException and stops the activity
        // from being created.
        JSONObject(resources.openRawResource(R.raw.mod).reader().readText()).run { ModHolder.shown = ModDetails(getString("title"), getString("description"), getInt("downloads"), getInt("likes"), getInt("dislikes"), getString("downloadLink")) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}

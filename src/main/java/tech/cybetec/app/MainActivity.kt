package tech.cybetec.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so composables must handle insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Initialised before setContent runs.
        Store.init(this)
        Downloader.init(this)
        setContent {
        }
    }
}

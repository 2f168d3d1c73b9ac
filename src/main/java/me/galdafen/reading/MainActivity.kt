/*
 * Hosts the navigation host and the options menu. On creation it starts RecoverDataJob on the IO
 * dispatcher within the activity's lifecycle scope, so the job runs off the main thread and is
 * cancelled along with the activity.
 */
package me.galdafen.reading

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import app.usage.RecoverDataJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycleScope.launch(Dispatchers.IO) { RecoverDataJob().run() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Each menu item's id is its destination's; home stays at the bottom of the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // launchSingleTop stops a second tap from stacking the same screen again. popUpTo home
        // clears every screen above home before navigating but keeps home itself, so back from any
        // menu screen lands on home.
        host.navController.navigate(item.itemId, null, navOptions {
            launchSingleTop = true
            popUpTo(R.id.navigation_home) {}
        })
        return true
    }
}

// Stand-in for MPAndroidChart's chart components (description, legend): only their switch.
package com.github.mikephil.charting.components

/**
 * isEnabled changes nothing drawn here; MPAndroidChart hides a disabled legend or description.
 */
open class ComponentBase {
    var isEnabled = true
}

package c.i.a.a.a.f

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Holds one optional ItemTouchHelper; a stays null until a caller assigns it.
 */
class d {
    var a: ItemTouchHelper? = null
}

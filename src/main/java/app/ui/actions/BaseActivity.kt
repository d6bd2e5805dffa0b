/*
 * Base for activities: it sets the layout from getLayoutId unless that is 0, then calls initViews,
 * then makes the status bar transparent and lets content draw beneath it.
 */
package app.ui.actions

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /*
     * 绑定布局文件ID
     * */
    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        initViews()

        //沉浸式
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.fitsSystemWindows
        // OR keeps the flags already set; together these two flags lay content out as if no status
        // bar took space.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

}

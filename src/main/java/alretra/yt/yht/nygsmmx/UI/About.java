/*
 * Shows the about screen without a title bar: a back button wired to AboutCloseListener and a grid
 * holding one image cell per drawable in images, in array order.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class About extends Activity {

    private Integer images[] = { R.drawable.hg, R.drawable.dp, R.drawable.gsx,
        R.drawable.yht, R.drawable.cc, R.drawable.tj, R.drawable.wl,
        R.drawable.gd };

    private Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);

        backButton = (Button) this.findViewById(R.id.aboutback);
        backButton.setOnClickListener(new AboutCloseListener(About.this));
        GridView gView = (GridView) findViewById(R.id.grid_view);

        // 准备要添加的数据条目
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        // Each map carries only ItemImage; ItemText is bound in the adapter but never put, so
        // SimpleAdapter fills the ItemText view with an empty string.
        for (int i = 0; i < this.images.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", images[i]);
            items.add(item);
        }

        // 实例化一个适配器
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.about_item, new String[] { "ItemImage", "ItemText" },
                new int[] { R.id.ItemImage, R.id.ItemText });

        // 将GridView和数据适配器关联
        gView.setAdapter(adapter);

    }

}

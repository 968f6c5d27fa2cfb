/*
 * Checks that DynamicLayoutUnit.parse builds a unit tree from one JSON layout: the root gets the
 * id "root", the top-level width and its brick's values, and the children arrays become its child
 * units with the root as parent.
 */
package zN.zN.zN.gov.dynamiclayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicLayoutUnitTest {
    @Test
    public void parseBuildsTheTreeWithEachBricksMetrics() throws Exception {
        // Children come as a list of rows: the null row adds nothing, and the two rows flatten to
        // a, b and c, which is why three children are expected.
        JSONObject json = new JSONObject("{width:300, brick:{type:'vessel', values:{layoutType:'flex',"
                + " marginLeft:4, marginRight:4, marginTop:1, marginBottom:3, paddingLeft:2, paddingRight:2,"
                + " paddingTop:5, paddingBottom:5, borderWidth:1.5, value:'v'}},"
                + " children:[[{id:'a', brick:{type:'text', values:{rowWrap:-1}}}, {id:'b'}], null,"
                + " [{id:'c', brick:{type:'image'}}]]}");
        DynamicLayoutUnit root = new DynamicLayoutUnit();
        DynamicLayoutUnit.parse(json, root, null);

        assertEquals("root", root.getId());
        assertEquals(300f, root.getWidth(), 0);
        assertTrue(root.isFlex());
        // The space values are the margins alone (4+4 across, 1+3 down). The outer sizes add both
        // paddings and the 1.5 border on each side: 8+4+3 across and 4+10+3 down.
        assertEquals(8, root.getHorizontalSpace());
        assertEquals(4, root.getVerticalSpace());
        assertEquals(8 + 4 + 3f, root.getOuterWidth(), 0);
        assertEquals(4 + 10 + 3f, root.getOuterHeight(), 0);
        // The key joins type, id and the value field; child a has no value and so shows null,
        // while c's image key has only two parts.
        assertEquals("vessel:root:v", root.buildKey());
        assertFalse(root.hasInvalidMetrics());

        List<DynamicLayoutUnit> children = root.getChildren();
        assertEquals(3, children.size());
        DynamicLayoutUnit a = children.get(0);
        assertSame(root, a.getParent());
        assertTrue(a.isLeaf());
        assertFalse(a.isFlex());
        assertTrue(a.hasInvalidMetrics());
        assertEquals("text:a:null", a.buildKey());
        // b has no brick but still becomes a child under its id.
        assertEquals("b", children.get(1).getId());
        assertEquals("image:c", children.get(2).buildKey());
    }
}

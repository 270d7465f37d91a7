/*
 * Drives the shop screens for wards 101 and 102 under Robolectric, against a backend that is reset
 * before every case. It covers products and packages, ordering and paying, purchase records,
 * addresses, card recharge and quick buy, and then the validation and failure paths. Screens are
 * built through start, which keeps each controller in mOpened; next waits for the app to ask for a
 * screen and builds it, and close destroys a screen as Android would once it finished. Payments go
 * through PayTask, whose next status is set with answerNext before a pay click.
 */
package com.welsaro.guardian.shopping;

import static com.welsaro.guardian.Flow.text;
import static com.welsaro.guardian.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.ui.address.AddressEditingUI;
import com.welsaro.guardian.ui.address.AddressListUI;
import com.welsaro.guardian.ui.buy.BuyDetailsUI;
import com.welsaro.guardian.ui.buy.BuyProductMainUI;
import com.welsaro.guardian.ui.buy.RcorderDetailsUI;
import com.welsaro.guardian.ui.buy.SubmitOrderUI;
import com.welsaro.guardian.vo.ProductVo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J28-J33: the shop, opened as a ward's details open it; then the rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

	/**
	 * Holds the controller of every screen built here, in creation order, so the teardown can
	 * destroy them newest first.
	 */
	private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

	@Before
	public void login() {
		// The servers start and the backend resets before login, so each case sees the same
		// starting data.
		Flow.startServers();
		server.BackendServer.reset();
		Flow.login();
	}

	@After
	public void closeScreens() {
		Flow.settle();
		// Reverse order destroys screens opened later before the screens that opened them; close
		// skips any screen already destroyed.
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			close(mOpened.get(i).get());
		}
	}

	private Activity start(Intent i) {
		// setup runs create, start and resume, so the returned screen is visible and ready.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Flow.<Activity> classOf(i), i).setup();
		mOpened.add(c);
		return c.get();
	}

	/** The screen the app asked for last, once it has asked. */
	private Activity next() {
		// peekNextStartedActivity leaves the request queued; getNextStartedActivity then takes it
		// off the queue, so each request is built only once.
		Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Destroys a screen as Android does once it finished. */
	private void close(Activity a) {
		for (ActivityController<? extends Activity> c : mOpened) {
			// Matching is by identity, and a destroyed screen is left alone, so a second close
			// does nothing.
			if (c.get() == a && !a.isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The shop for ward 101 or 102, opened with the ward's details' six extras, on tab 0..3. */
	private Activity shop(String userId, int tab) {
		Intent i = Flow.wardIntent(BuyProductMainUI.class, userId);
		Activity a = start(i);
		// The tab index picks one of the four radio buttons; an index outside 0..3 throws.
		a.findViewById(new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3 }[tab]).performClick();
		return a;
	}

	/** SubmitOrderUI for package 0 ("心电关爱套餐"), through its "购买" row, addresses loaded. */
	private Activity comboOrder(String userId) {
		Activity shop = shop(userId, 1);
		ExpandableListView lv = (ExpandableListView) shop.findViewById(R.id.lv_expandList);
		// Waits until both packages have loaded.
		assertTrue(Flow.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2));
		lv.expandGroup(0);
		// Idling one second lets the expansion settle before child views are built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Child 2 of package 0 is its buy row, which follows its two items.
		lv.getExpandableListAdapter().getChildView(0, 2, true, null, lv).findViewById(R.id.tv_buy).performClick();
		Activity order = next();
		// Once addresses have loaded, the order screen shows either the saved-address block or the
		// add-address block.
		Flow.waitFor(() -> shown(order, R.id.rl_hasAddress) || shown(order, R.id.rl_addAddress));
		return order;
	}

	private static int count(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// -1 means the list or its adapter does not exist yet, unlike 0 for an empty list, so
		// waits on a count cannot pass too early.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity a, int id) {
		// Clearing old toasts first means a later toast check cannot match a message left by an
		// earlier step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void toast(String s) {
		// Polls until the toast appears, then asserts again so that a timeout fails showing both
		// texts.
		Flow.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	/** A row of a list as shown on screen. */
	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Idling first applies any updates already posted to the adapter before the row is built.
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void j28ProductsAndPackages() {
		Activity shop = shop("101", 0);
		assertEquals("代他/她购买", text(shop, R.id.topbar_title_textView));
		// lv6 is awaited, and then each of the other five lists must also hold one product.
		assertTrue(Flow.waitFor(() -> count(shop, R.id.lv6) == 1));
		for (int id : new int[] { R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4, R.id.lv5 }) {
			assertEquals(1, count(shop, id));
		}
		assertEquals("图文问诊", text(row(shop, R.id.lv2, 0), R.id.tv_product_name));
		assertEquals("30.00元", text(row(shop, R.id.lv2, 0), R.id.tv_product_cost));
		assertEquals("专家会诊", text(row(shop, R.id.lv3, 0), R.id.tv_product_name));

		shop.findViewById(R.id.radio1).performClick();
		ExpandableListView lv = (ExpandableListView) shop.findViewById(R.id.lv_expandList);
		assertTrue(Flow.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2));
		// Group 1 is the second package.
		View group = lv.getExpandableListAdapter().getGroupView(1, false, null, lv);
		assertEquals("全家健康套餐", text(group, R.id.tv_comboName));
		assertEquals("599.00元", text(group, R.id.tv_comboCost));
		// its three items, then the "购买" row
		assertEquals(4, lv.getExpandableListAdapter().getChildrenCount(1));
		View item = lv.getExpandableListAdapter().getChildView(1, 1, false, null, lv);
		assertEquals("视频门诊", text(item, R.id.tv_childName));
		assertEquals("2", text(item, R.id.tv_childTimes));
		assertEquals(View.VISIBLE, lv.getExpandableListAdapter().getChildView(1, 3, true, null, lv)
				.findViewById(R.id.tv_buy).getVisibility());
	}

	@Test
	public void j29OrderAndPay() {
		Activity shop = shop("101", 0);
		assertTrue(Flow.waitFor(() -> count(shop, R.id.lv2) == 1));
		ListView lv = (ListView) shop.findViewById(R.id.lv2);
		// Clicking the one text-consultation product opens the order form.
		lv.performItemClick(row(shop, R.id.lv2, 0), 0, 0);
		Activity order = next();
		assertTrue(order instanceof SubmitOrderUI);
		assertEquals("图文问诊", text(order, R.id.tv_productName));
		// The order form shows the unit price with one decimal, while the shop list shows two.
		assertEquals("30.0元/次", text(order, R.id.tv_productprice));
		// For a single product, the address block at the top is hidden.
		assertEquals(View.GONE, order.findViewById(R.id.ll_topAddress).getVisibility());
		click(order, R.id.tv_add);
		assertEquals("共有2件商品", text(order, R.id.tv_totalNum));
		// Two units at 30.0 make 60.0.
		assertEquals("￥60.0", text(order, R.id.tv_totalPrice2));
		type(order, R.id.et_message, "请尽快开通");
		// With no status queued through PayTask.answerNext, the payment reports failure and the
		// order stays open.
		click(order, R.id.tv_pay);
		toast("支付失败");

		// Status 9000 reports success and closes the order.
		PayTask.answerNext("9000");
		click(order, R.id.tv_pay);
		toast("支付成功");
		assertTrue(order.isFinishing());
	}

	@Test
	public void fractionalPriceTimesQuantity() throws Exception {
		ProductVo vo = new ProductVo();
		// A cost of 0.1 is not exact in a double, and three of them multiply to
		// 0.30000000000000004, so the shown 0.3 means the total is not printed as that raw
		// product.
		vo.parse(new JSONObject("{productId:12,productName:'图文问诊',cost:0.1}"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderUI.class);
		i.putExtra("userId", "101");
		// The order screen is built directly, with only the extras a single product needs.
		i.putExtra("type", SubmitOrderUI.PRODUCT_ONCE);
		i.putExtra("productVo", vo);
		Activity order = start(i);
		// Typing the quantity updates both totals without any button.
		type(order, R.id.et_productNum, "3");
		assertEquals("共有3件商品", text(order, R.id.tv_totalNum));
		assertEquals("￥0.3", text(order, R.id.tv_totalPrice));
		assertEquals("￥0.3", text(order, R.id.tv_totalPrice2));
	}

	@Test
	public void j30RecordsDetailsPayAndDelete() {
		Activity shop = shop("101", 3);
		// Three rows: a header and then two records.
		assertTrue(Flow.waitFor(() -> count(shop, R.id.lv_buy_recorder) == 3));
		// header row, then newest first: the unpaid package, the paid text consultations
		View unpaid = row(shop, R.id.lv_buy_recorder, 1);
		assertEquals("心电关爱套餐", text(unpaid, R.id.tv_buyItem_product));
		// The price has two decimals, followed by the quantity after the slash.
		assertEquals("299.00/1", text(unpaid, R.id.tv_PriceAndNum));
		assertEquals("未付款", text(unpaid, R.id.tv_buy_state));
		assertEquals("已付款", text(row(shop, R.id.lv_buy_recorder, 2), R.id.tv_buy_state));

		ListView lv = (ListView) shop.findViewById(R.id.lv_buy_recorder);
		// Position 1 is the unpaid package, the first record after the header.
		lv.performItemClick(unpaid, 1, 0);
		Activity details = next();
		assertTrue(details instanceof RcorderDetailsUI);
		// The details list the package's two items.
		assertTrue(Flow.waitFor(() -> count(details, R.id.lv_packgeDetails) == 2));
		assertEquals("订单详情", text(details, R.id.topbar_title_textView));
		assertEquals("张三", text(details, R.id.tv_name));
		assertEquals("北京市北京市朝阳区建国路1号院2号楼301", text(details, R.id.tv_address));
		assertEquals("工作日送货", text(details, R.id.tv_message));
		// The details show one decimal, unlike the 299.00 in the list.
		assertEquals("299.0元/次", text(details, R.id.tv_productprice));
		assertEquals("￥299.0", text(details, R.id.tv_productTotal));
		assertEquals("10", text(row(details, R.id.lv_packgeDetails, 0), R.id.tv_childTimes));
		// Clicking the package header folds its item list away.
		click(details, R.id.rl1);
		assertEquals(View.GONE, details.findViewById(R.id.lv_packgeDetails).getVisibility());

		// Paying from the menu with no status queued fails.
		longPressMenu(shop, lv, unpaid, 1, "付款");
		toast("支付失败");
		longPressMenu(shop, lv, unpaid, 1, "删除");
		// Deleting the unpaid record leaves the header and the paid record.
		assertTrue(Flow.waitFor(() -> count(shop, R.id.lv_buy_recorder) == 2));
		assertEquals("已付款", text(row(shop, R.id.lv_buy_recorder, 1), R.id.tv_buy_state));
	}

	/** Long-presses the row and picks the menu item with that title. */
	private static void longPressMenu(Activity a, ListView lv, View row, int position, String title) {
		// The long-click listener runs first, so the screen knows which row the menu is for.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position);
		// A context menu is built by hand and filled from the row, standing in for the one a long
		// press would show.
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		row.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				ShadowToast.reset();
				// FEATURE_CONTEXT_MENU routes the choice to the screen's context-menu handling.
				a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
				return;
			}
		}
		// A missing title fails the case instead of letting it pass.
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void j31Addresses() {
		Activity order = comboOrder("101");
		assertEquals("张三", text(order, R.id.tv_name));
		assertEquals("北京市北京市朝阳区建国路1号院2号楼301", text(order, R.id.tv_address));
		// tv_state is visible here while the default address is the chosen one; it is gone at the
		// end, once an address that is not the default is picked.
		assertTrue(shown(order, R.id.tv_state));
		click(order, R.id.rl_hasAddress);
		Activity list = next();
		assertTrue(list instanceof AddressListUI);
		assertTrue(Flow.waitFor(() -> count(list, R.id.lv_addressList) == 2));
		// make the second address the default: the order screen follows
		row(list, R.id.lv_addressList, 1).findViewById(R.id.rl_selection).performClick();
		assertTrue(Flow.waitFor(() -> "张建国".equals(text(order, R.id.tv_name))));
		// The selection icon is checked by the drawable resource its image was created from.
		assertTrue(Flow.waitFor(() -> shadowOf(((ImageView) row(list, R.id.lv_addressList, 1).findViewById(R.id.iv_selection))
				.getDrawable()).getCreatedFromResId() == R.drawable.address_select));
		// edit the first
		row(list, R.id.lv_addressList, 0).findViewById(R.id.tv_edit).performClick();
		Activity edit = next();
		assertTrue(edit instanceof AddressEditingUI);
		assertEquals("编辑收货地址", text(edit, R.id.topbar_title_textView));
		assertEquals("张三", text(edit, R.id.et_name));
		type(edit, R.id.et_detail, "建国路2号");
		click(edit, R.id.tv_save);
		toast("保存成功");
		// The edit screen is destroyed before the list is checked, as happens after a save
		// finishes the screen.
		close(edit);
		// The shown address joins the region fields and the edited detail.
		assertTrue(Flow.waitFor(() -> text(row(list, R.id.lv_addressList, 0), R.id.tv_address).equals("北京市北京市朝阳区建国路2号")));
		// add one, then delete it
		click(list, R.id.topbar_rightText);
		Activity add = next();
		assertEquals("新增收货地址", text(add, R.id.topbar_title_textView));
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_mobile, "13700000000");
		type(add, R.id.et_detail, "西单北大街1号");
		click(add, R.id.tv_save);
		toast("保存成功");
		close(add);
		// The new address is appended as the third row.
		assertTrue(Flow.waitFor(() -> count(list, R.id.lv_addressList) == 3));
		assertEquals("王五", text(row(list, R.id.lv_addressList, 2), R.id.tv_name));
		row(list, R.id.lv_addressList, 2).findViewById(R.id.tv_delete).performClick();
		assertTrue(Flow.waitFor(() -> count(list, R.id.lv_addressList) == 2));
		// choose the first for this order
		((ListView) list.findViewById(R.id.lv_addressList)).performItemClick(row(list, R.id.lv_addressList, 0), 0, 0);
		// Choosing an address finishes the list and returns the address to the order screen.
		assertTrue(list.isFinishing());
		assertEquals("张三", text(order, R.id.tv_name));
		// Picking the first address, which is no longer the default, hides tv_state.
		assertEquals(View.GONE, order.findViewById(R.id.tv_state).getVisibility());
	}

	@Test
	public void j32CardRecharge() {
		Activity shop = shop("101", 2);
		Flow.waitFor(() -> shop.findViewById(R.id.et_cardNum) != null);
		// This card number and password are accepted by the backend.
		type(shop, R.id.et_cardNum, "8800000000000001");
		type(shop, R.id.et_cardPwd, "123456");
		click(shop, R.id.tv_recharge);
		// The success toast lists what the card credited.
		toast("充值成功：图文问诊5次，视频门诊2次");
	}

	@Test
	public void j33QuickBuy() throws Exception {
		// One round pays with no status and fails; the other pays with 9000 and succeeds. Each
		// round builds a new screen.
		for (String status : new String[] { null, "9000" }) {
			ProductVo vo = new ProductVo();
			vo.parse(new JSONObject("{productId:13,productName:'视频门诊',cost:100}"));
			Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyDetailsUI.class);
			i.putExtra("productVo", vo);
			i.putExtra("userId", "102");
			Activity buy = start(i);
			// Waits until the latest dialog is no longer showing before the product is read.
			Flow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("视频门诊", text(buy, R.id.tv_product_name));
			click(buy, R.id.tv_add);
			click(buy, R.id.tv_add);
			click(buy, R.id.tv_cut);
			// Starting from 1, two adds and one cut give 2.
			assertEquals("2", text(buy, R.id.tv_num));
			// 2 × 100 gives 200.00.
			assertEquals("200.00元", text(buy, R.id.tv_totalPrice));
			PayTask.answerNext(status);
			// Idling one second before the buy click lets pending work finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			click(buy, R.id.dialog_buy);
			toast(status == null ? "支付失败" : "支付成功");
			// The screen finishes after the payment whether it failed or succeeded.
			assertTrue(buy.isFinishing());
		}
	}

	@Test
	public void quantityBoundsAndPendingPay() {
		Activity order = comboOrder("101");
		assertEquals("心电关爱套餐", text(order, R.id.tv_productName));
		// The quantity cannot drop below 1.
		click(order, R.id.tv_sub);
		toast("请输入一个大于1的数字");
		assertEquals("1", text(order, R.id.et_productNum));
		// Typing 0 is refused, and the totals keep 1.
		type(order, R.id.et_productNum, "0");
		toast("产品数量应大于0");
		assertEquals("共有1件商品", text(order, R.id.tv_totalNum));
		type(order, R.id.et_productNum, "99");
		// 99 × 299 = 29601.0.
		assertEquals("￥29601.0", text(order, R.id.tv_totalPrice));
		// 99 is the upper limit, so adding is refused.
		click(order, R.id.tv_add);
		toast("产品数量应小于99");
		assertEquals("99", text(order, R.id.et_productNum));
		// An empty field counts as 1 in the totals.
		type(order, R.id.et_productNum, "");
		assertEquals("共有1件商品", text(order, R.id.tv_totalNum));
		// 8000 gives the pending-confirmation toast and 4000 a failure; neither one closes the
		// order.
		PayTask.answerNext("8000");
		click(order, R.id.tv_pay);
		toast("支付结果确认中");
		PayTask.answerNext("4000");
		click(order, R.id.tv_pay);
		toast("支付失败");
		assertTrue(!order.isFinishing());
	}

	@Test
	public void cardFieldsAndWrongCards() {
		Activity shop = shop("102", 2);
		Flow.waitFor(() -> shop.findViewById(R.id.et_cardNum) != null);
		// The checks run in order: empty card number first, then empty password, then the wrong
		// pair, then a card that was already used.
		click(shop, R.id.tv_recharge);
		toast("充值卡号不能为空");
		type(shop, R.id.et_cardNum, "8800000000000002");
		click(shop, R.id.tv_recharge);
		toast("充值密码不能为空");
		type(shop, R.id.et_cardPwd, "111111");
		click(shop, R.id.tv_recharge);
		toast("充值卡号或密码错误");
		type(shop, R.id.et_cardPwd, "654321");
		click(shop, R.id.tv_recharge);
		toast("充值成功：图文问诊3次，视频门诊1次");
		// A second recharge with the same card is refused.
		click(shop, R.id.tv_recharge);
		toast("该充值卡已使用");
	}

	@Test
	public void packageWithNoAddressYet() {
		// Ward 102 starts with one address.
		Activity order = comboOrder("102");
		click(order, R.id.rl_hasAddress);
		Activity list = next();
		assertTrue(Flow.waitFor(() -> count(list, R.id.lv_addressList) == 1));
		// Deleting its only address switches the open order screen to the add-address block.
		row(list, R.id.lv_addressList, 0).findViewById(R.id.tv_delete).performClick();
		assertTrue(Flow.waitFor(() -> shown(order, R.id.rl_addAddress)));
		assertEquals(View.GONE, order.findViewById(R.id.rl_hasAddress).getVisibility());
		// The back button finishes the list, and close then destroys it.
		click(list, R.id.topbar_leftBtn);
		close(list);

		click(order, R.id.rl_addAddress);
		Activity add = next();
		assertTrue(add instanceof AddressEditingUI);
		// Saving an empty form names the three required fields.
		click(add, R.id.tv_save);
		toast("请填写收货人、手机号和详细地址");
		type(add, R.id.et_name, "李秀兰");
		type(add, R.id.et_mobile, "13900000102");
		// The address the order screen shows is the province followed directly by the detail, with
		// nothing between them.
		type(add, R.id.et_province, "北京市");
		type(add, R.id.et_detail, "中关村大街1号");
		click(add, R.id.tv_save);
		toast("保存成功");
		close(add);
		// After the add screen is destroyed, the order screen shows the new address in the
		// saved-address block.
		assertTrue(Flow.waitFor(() -> shown(order, R.id.rl_hasAddress)));
		assertEquals("北京市中关村大街1号", text(order, R.id.tv_address));
		// The new address, now the only one, is marked by tv_state.
		assertTrue(shown(order, R.id.tv_state));
	}
}

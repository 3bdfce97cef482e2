/*
 * Robolectric tests of the certificate grid: after login they add pictures through the type dialog
 * and the camera or album button, view or remove one in the pager, then submit, checking tile
 * counts and the Store's files and the doctor's certificates. picture() writes blank PNGs of a
 * given size into a TemporaryFolder the rule clears after each test. Tile counts include the add
 * tile, so one tile means no certificates.
 */
package com.dd.dds.android.clinic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.mine.QualificationsActiy;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.photoview.ZgzsImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

/**
 * Qualification certificates (我的 -> status icon, or 认证信息 -> 资格证书): pick the type, take or choose
 * a picture, upload it, view and delete one, submit.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Phone phone;
	private Store store;

	@Before
	public void setUp() {
		phone = new Phone();
		store = phone.server.store();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private File picture(int width, int height) throws Exception {
		// The width is part of the name so pictures of different sizes in one test get separate
		// files; asking twice for the same width makes newFile throw.
		File f = tmp.newFile("certificate" + width + ".png");
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality argument has no effect here.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private int tiles() {
		return phone.rows("gridview").size();
	}

	@Test
	public void certificatesAreUploadedViewedDeletedAndSubmitted() throws Exception {
		File picture = picture(64, 48);
		phone.loginAs("doctor01", "123456").tap("我的").tap("iv_statue");
		assertEquals(QualificationsActiy.class, phone.current().getClass());
		assertEquals(1, tiles());
		// Submitting with no certificate keeps the user on the screen.
		phone.tap("btn_submit");
		assertEquals(QualificationsActiy.class, phone.current().getClass());

		// the add tile: the type, then the camera
		phone.item("gridview", 0, null);
		assertTrue(phone.screen(), phone.screen().contains("0: 执业证书"));
		phone.tap("执业证书").tap("btn_photo").picture(picture(2000, 1500));
		assertEquals(2, tiles());
		// a camera photo is decoded for its tile at about the tile's size
		ImageView tile = (ImageView) ((GridView) phone.find("gridview")).getAdapter().getView(0, null, null);
		// The 2000-pixel photo must be decoded below a quarter of its width, close to the tile's
		// size.
		assertTrue(((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() < 2000 / 4);
		// then the gallery
		phone.item("gridview", 1, null).tap("医师资格证").tap("btn_album").picture(picture);
		assertEquals(3, tiles());
		synchronized (store) {
			// Both uploads land under upload/cert/ with a .jpg name, although both sources were
			// PNG.
			assertEquals(2, store.files.keySet().stream().filter(p -> p.startsWith("upload/cert/") && p.endsWith(".jpg")).count());
		}

		phone.item("gridview", 0, null);
		assertEquals(ZgzsImagePagerActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("「1/2」"));
		// Removing in the pager deletes the first certificate and returns to the grid with one
		// certificate plus the add tile.
		phone.tap("imageRemoveBtn");
		assertEquals(QualificationsActiy.class, phone.current().getClass());
		assertEquals(2, tiles());

		phone.tap("btn_submit");
		assertEquals("提交成功,请等待审核", phone.toast());
		assertEquals(MainFragment.class, phone.current().getClass());
		synchronized (store) {
			Store.Doctor me = store.doctors.get(0);
			assertEquals(1, me.certs.size());
			// The remaining certificate, picked as 医师资格证, is stored with dictionaryid 4051 and a
			// path to an uploaded file.
			assertEquals(4051, me.certs.get(0).dictionaryid);
			assertTrue(store.files.containsKey(me.certs.get(0).path));
		}
	}

	@Test
	public void aCancelledCameraAddsNothingAndARefusedSubmissionShowsTheServersText() throws Exception {
		File picture = picture(64, 48);
		phone.loginAs("doctor01", "123456").tap("我的").tap("option_rzmsg").tap("rl_zigezhengshu");
		// Backing out of the camera adds no tile.
		phone.item("gridview", 0, null).tap("工作证").tap("btn_photo").back();
		assertEquals(1, tiles());

		phone.item("gridview", 0, null).tap("工作证").tap("btn_album").picture(picture);
		assertEquals(2, tiles());
		synchronized (store) {
			// the server no longer holds the uploaded picture
			store.files.keySet().removeIf(p -> p.startsWith("upload/cert/") && p.endsWith(".jpg"));
		}
		phone.tap("btn_submit");
		assertEquals("证书图片无效,请重新上传", phone.toast());
		assertEquals(QualificationsActiy.class, phone.current().getClass());
		synchronized (store) {
			// The refused submission leaves the doctor's stored certificates at two.
			assertEquals(2, store.doctors.get(0).certs.size());
		}

		// the network is gone: a picture whose upload failed is not kept
		phone.server.stop();
		// waitUntil waits up to the given limit for the failure toast, since the failed upload
		// ends later than the tap.
		phone.item("gridview", 1, null).tap("工作证").tap("btn_album").picture(picture).waitUntil("网络连接失败", 20);
		assertEquals(2, tiles());
	}
}

package lannevex.base.zbnimport.objects;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ZbnTest {

	@Test
	void parsesRadiusRepliesAndOriginAsDatabaseSelectorBuildsThem() {
		// one "|" token of the 400 reply
		Zbn radius = new Zbn("1011502+1500+830");
		// The fields are separated by '+': zbn, distance, households.
		assertEquals("1011502", radius.getZbn());
		assertEquals(1500, radius.getDistance());
		assertEquals(830, radius.getHh());
		// the origin: zbn + "+0+" + HH; distance 0, compared by toString()
		Zbn origin = new Zbn("1011501" + "+0+" + 120);
		assertEquals(0, origin.getDistance());
		assertEquals(120, origin.getHh());
		// toString is the zbn alone, so origin and radius entries are compared by number only.
		assertEquals("1011501", origin.toString());
		assertNotEquals(origin.toString(), radius.toString());

		// the wrapper sees all lists of the import, also entries added after wrapping
		Vector<String> found = new Vector<String>();
		Vector<String> selected = new Vector<String>();
		VectorWrapper vw = new VectorWrapper();
		vw.addVector(found);
		vw.addVector(selected);
		assertFalse(vw.contains(radius.toString()));
		selected.add("1011502");
		assertTrue(vw.contains(radius.toString()));
	}
}

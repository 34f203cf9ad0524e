/*
 * Reads OData Atom delta feeds with AtomDeltaStream, one entity or changed link per next() call.
 * The constructor builds a customer type and an order type and binds the customers' Orders
 * navigation to the Orders set, leaving Boss unbound. read() wraps the given items in a fixed feed
 * header and returns a stream over a context holding both sets, with Customers pushed as the set
 * being read.
 */
package com.sap.xscript.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sap.xscript.data.ChangedLink;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomDeltaStreamTest {

    private static final String ROOT = "http://127.0.0.1/service/";
    /**
     * Declares the Atom, metadata (m) and data (d) namespaces and gives the feed the Customers id.
     */
    private static final String FEED_START = "<feed xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:m='http://docs.oasis-open.org/odata/ns/metadata'"
            + " xmlns:d='http://docs.oasis-open.org/odata/ns/data'>\n<id>" + ROOT + "Customers</id>\n";

    private final EntitySet customers;
    private final EntitySet orders;

    public AtomDeltaStreamTest() {
        EntityType customer = new EntityType();
        customer.addProperty("ID", DataType.INT, true);
        customer.addProperty("Name", DataType.STRING, false);
        customer.addProperty("Orders", DataType.ENTITY_LIST, false);
        customer.addProperty("Boss", DataType.ENTITY, false);
        EntityType order = new EntityType();
        order.addProperty("ID", DataType.INT, true);
        customers = new EntitySet("Customers", customer);
        orders = new EntitySet("Orders", order);
        // Only Orders is bound; the unbound Boss is what the second test expects to fail.
        customers.getPathBindings().put("Orders", orders);
    }

    private AtomDeltaStream read(String items) {
        DataContext context = new DataContext(ROOT);
        context.addEntitySet(customers);
        context.addEntitySet(orders);
        context.pushEntity(customers);
        return AtomDeltaStream.fromStream(new CharStream(new StringReader(FEED_START + items + "</feed>")), context);
    }

    @Test
    public void readsEntitiesLinksAndChangedLinks() {
        AtomDeltaStream stream = read(
                "<entry><id>" + ROOT + "Customers(1)</id><content type='application/xml'><m:properties>"
                + "<d:Name>Ann &amp; Co</d:Name><d:Unknown>x</d:Unknown></m:properties></content></entry>\n"
                + "<m:deleted-entry ref='" + ROOT + "Customers(2)' reason='changed'/>\n"
                + "<link rel='http://docs.oasis-open.org/odata/ns/delta' href='" + ROOT + "Customers?$deltatoken=7'/>\n"
                + "<link rel='next' href='" + ROOT + "Customers?$skiptoken=9'/>\n"
                + "<m:link source='" + ROOT + "Customers(1)' relationship='Orders' target='Orders(10)'/>\n"
                + "<m:deleted-link m:context='$metadata#Customers/$deleted-link' source='Customers(3)'"
                + " relationship='Orders' target='" + ROOT + "Orders(11)'/>\n"
                + "<m:deleted-link source='Customers(4)' relationship='Orders' target='Orders(12)'/>\n");

        assertTrue(stream.next());
        EntityValue entity = (EntityValue) stream.getDeltaItem();
        // The entry has no ID property, so 1 comes from Customers(1) in its id; the unknown
        // property is passed over and &amp; is decoded.
        assertEquals(1, entity.getValue("ID"));
        assertEquals("Ann & Co", entity.getValue("Name"));
        assertEquals(customers, entity.getEntitySet());
        assertFalse(entity.isDeleted());

        assertTrue(stream.next());
        EntityValue deleted = (EntityValue) stream.getDeltaItem();
        assertEquals(2, deleted.getValue("ID"));
        assertTrue(deleted.isDeleted());
        // A deleted entry with reason changed yields ID 2 from its ref and counts as both deleted
        // and updated.
        assertTrue(deleted.isUpdated());

        assertTrue(stream.next());
        ChangedLink created = (ChangedLink) stream.getDeltaItem();
        assertTrue(created.isCreated());
        assertFalse(created.isDeleted());
        assertEquals("Orders", created.getSourceProperty().getName());
        assertEquals(1, created.getSource().getValue("ID"));
        assertEquals(10, created.getTarget().getValue("ID"));
        assertEquals(orders, created.getTarget().getEntitySet());
        // Both ends are partial and not new; the target's set is found through the Orders binding.
        assertTrue(created.getSource().isPartial() && created.getTarget().isPartial());
        assertFalse(created.getSource().isNew() || created.getTarget().isNew());
        // Both feed-level links are known by the third item and come back relative to ROOT, so
        // ROOT + "Customers?$deltatoken=7" reads as "Customers?$deltatoken=7".
        assertEquals("Customers?$deltatoken=7", stream.getDeltaLink());
        assertEquals("Customers?$skiptoken=9", stream.getNextLink());

        assertTrue(stream.next());
        ChangedLink removed = (ChangedLink) stream.getDeltaItem();
        assertTrue(removed.isDeleted());
        assertFalse(removed.isCreated() || removed.isUpdated());
        // The relative source Customers(3) yields key 3, while the absolute target is kept as its
        // entity id.
        assertEquals(3, removed.getSource().getValue("ID"));
        assertEquals(ROOT + "Orders(11)", removed.getTarget().getEntityId());

        assertTrue(stream.next());
        ChangedLink removedWithoutContext = (ChangedLink) stream.getDeltaItem();
        // A deleted link needs no m:context attribute.
        assertTrue(removedWithoutContext.isDeleted());
        assertFalse(removedWithoutContext.isCreated());

        assertFalse(stream.next());
        assertNull(stream.getDeltaItem());
        stream.close();
        // Past the last item next() gives false and the item is null; after close it still gives
        // false.
        assertFalse(stream.next());
    }

    @Test
    public void refusesAnotherRootAndAnUnboundRelationship() {
        DataContext context = new DataContext(ROOT);
        context.pushEntity(customers);
        // The root element is an entry, not a feed, so fromStream throws before any next().
        assertThrows(AtomException.class,
                () -> AtomDeltaStream.fromStream(new CharStream(new StringReader("<entry/>")), context));

        AtomDeltaStream stream = read("<m:link source='Customers(1)' relationship='Boss' target='Customers(2)'/>");
        AtomException unbound = assertThrows(AtomException.class, stream::next);
        assertTrue(unbound.getMessage().startsWith("Cannot determine target entity set for relationship 'Boss'"));
        // A link with no relationship attribute fails on next() as well.
        assertThrows(AtomException.class, () -> read("<m:link source='Customers(1)' target='Orders(2)'/>").next());
    }
}

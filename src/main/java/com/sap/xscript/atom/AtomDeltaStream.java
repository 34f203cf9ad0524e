/*
 * Reads an Atom delta feed from a character stream and hands out its changes one at a time.
 * fromStream checks that the root element is "feed", and create stores the parser, the stream and
 * the DataContext. Each call to next walks the root's child elements through parseItem. Entries
 * and changed links become the current delta item. Delta, next and self links are only recorded on
 * the stream, and the loop moves on. parseItem resolves entity sets through the context's entity
 * stack, so every push it makes is matched by a pop before it returns.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.ChangedLink;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DeltaStream;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.UrlConventions;
import com.sap.xscript.xml.XmlElement;
import com.sap.xscript.xml.XmlParser;

/*
 * Atom-encoded Delta-stream
 */

public class AtomDeltaStream extends DeltaStream {
    /**
     * The constructor is private, so instances are built only by create, which fromStream calls.
     */
    private AtomDeltaStream() {
    }

    /**
     * Aborting does the same as closing; there is no separate discard path.
     */
    @Override
    public void abort() {
        close();
    }

    @Override
    public void close() {
        // The closed flag makes a second close a no-op, so the character stream is closed at most
        // once.
        if (!getClosed()) {
            getCharStream().close();

            setMyDeltaItem(null);

            setClosed(true);
        }
    }

    /**
     * Only the document start is parsed here, to check that the root's local name is "feed". Any
     * other root throws AtomException before a stream object exists. The character stream is kept
     * so that close can release it.
     */
    public static AtomDeltaStream fromStream(CharStream stream, DataContext context) {
        XmlParser atom = XmlParser.startDocument(stream, false);
        XmlElement root = atom.getRootElement();

        if (StringOperator.notEqual(root.getLocalName(), "feed")) {
            throw AtomException.withMessage("expected \"feed\" element");
        }

        return AtomDeltaStream.create(context, stream, atom, true);
    }

    private XmlParser getAtomStream() {
        return atomStream;
    }

    private CharStream getCharStream() {
        return charStream;
    }

    private DataContext getDataContext() {
        return dataContext;
    }

    private boolean getEndElement() {
        return endElement;
    }

    private boolean getFirstItem() {
        return firstItem;
    }

    @Override
    public boolean next() {
        // Once the stream is closed or its children are used up, next returns false without
        // touching the parser.
        if ((!this.getClosed()) && (!this.getEndElement())) {
            {
                XmlParser atom = this.getAtomStream();

                // Children for which parseItem returns null are skipped, and so are delta, next
                // and self links. The loop returns only on an entity or a changed link, or when
                // the children run out.
                while (true) {
                    XmlElement root = (XmlElement) NullableObject.getValue(atom.getRootElement());
                    XmlElement xmlElement = atom.nextChildElement(root, true);

                    // A null child means the feed has no more elements. endElement latches this,
                    // so later calls stop at the guard above, and the current item is cleared.
                    if (xmlElement == null) {
                        this.setEndElement(true);
                        this.setMyDeltaItem(null);
                        return false;
                    }

                    Object deltaItem = parseItem(xmlElement, this.getDataContext());

                    if (deltaItem != null) {
                        if (deltaItem instanceof AtomLink) {
                            AtomLink atomLink = (AtomLink) NullableObject.getValue(deltaItem);
                            // The three cases are the only link types that parseItem creates
                            // through createLink.
                            switch(atomLink.getType()) {
                            case AtomLink.DELTA_LINK:
                                this.setMyDeltaLink(atomLink.getUrl());
                                break;
                            case AtomLink.NEXT_LINK:
                                this.setMyNextLink(atomLink.getUrl());
                                break;
                            case AtomLink.READ_LINK:
                                this.setMyReadLink(atomLink.getUrl());
                                break;
                            default:
                                throw new UndefinedException();
                            }
                        } else {
                            this.setMyDeltaItem(deltaItem);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns one of four results. An entry or deleted-entry becomes an EntityValue. A link with
     * rel delta, next or self becomes an AtomLink. Any other link or deleted-link that has a
     * source attribute becomes a ChangedLink. Every other element gives null. The context must
     * already have an entity set on top of its stack, because that set is the default for entries.
     */
    static Object parseItem(XmlElement item, DataContext context) {
        EntitySet entitySet = context.topEntity();
        EntityType entityType = entitySet.getEntityType();
        final boolean isEntry = StringOperator.equal(item.getLocalName(), "entry");
        final boolean deletedEntry = (!isEntry) && (StringOperator.equal(item.getLocalName(), "deleted-entry"));

        if (isEntry || deletedEntry) {
            EntitySet alternateES = null;
            String contextURL = item.getAttribute("context");
            // A context URL ending in "/$entity" names the entry's own set. For example,
            // "x#Orders/$entity" loses its last 8 characters to give "x#Orders", and the text
            // after '#' gives "Orders".
            if (contextURL != null && StringFunction.endsWith(contextURL, "/$entity")) {
                String contextES = StringFunction.substring(contextURL, 0, contextURL.length() - 8);
                int hashPos = StringFunction.indexOf(contextES, "#");
                if (hashPos != -1) {
                    contextES = StringFunction.substring(contextES, hashPos + 1);
                }

                alternateES = context.getEntitySet(contextES);
            }

            // A deleted-entry carries its id in the ref attribute and has no content. Adding an id
            // child and an empty content/properties element gives it the shape of a normal entry.
            if (deletedEntry) {
                String id = item.getAttribute("ref");
                item.addElement(
                        XmlElement.withName("id").addText(
                                NullableString.getValue(id)));
                item.addElement(
                        XmlElement.withName("content").addElement(
                                XmlElement.withName("properties")));
            }

            EntityValue e;

            // The alternate set is pushed only around the getEntity call and popped straight
            // after, so the caller's stack top is restored.
            if (alternateES != null) {
                context.pushEntity(alternateES);

                e = AtomValue.getEntity(item, alternateES.getEntityType(), context);

                context.popEntity();
            } else {
                e = AtomValue.getEntity(item, entityType, context);
            }

            final EntityValue entity = (EntityValue)NullableObject.getValue(e);

            if (deletedEntry) {
                entity.setDeleted(true);

                String reason = item.getAttribute("reason");
                // Only the reason "changed" also sets updated. Any other reason, or none, leaves
                // the entity marked as deleted only.
                if (NullableString.hasValue(reason, "changed")) {
                    entity.setUpdated(true);
                }
            }

            // When no key properties were read, which is the case for a deleted entry's empty
            // properties, the key is parsed from the entity id. This is done against the entity's
            // own set, and if parseCanonical returns null the entity stays keyless.
            if (!entity.hasKey()) {
                String entityId = entity.getEntityId();
                if (entityId != null) {
                    context.pushEntity(entity.getEntitySet());

                    EntityValue evKeyOnly = UrlConventions.parseCanonical(entityId, context);

                    context.popEntity();

                    if (evKeyOnly != null) {
                        entity.copyKey(evKeyOnly);
                    }
                }
            }

            return entity;
        } else {
            final boolean isLink = StringOperator.equal(item.getLocalName(), "link");
            final boolean deletedLink = (!isLink) && (StringOperator.equal(item.getLocalName(), "deleted-link"));

            if (isLink || deletedLink) {
                final String rel = item.getAttribute("rel");
                // Both the short rel "delta" and the full OASIS relation URI count as a delta
                // link. Each link URL is made relative through the context before it is stored.
                if (NullableString.hasValue(rel, "delta") ||
                        NullableString.hasValue(rel, "http://docs.oasis-open.org/odata/ns/delta")) {
                    final String url = AtomValue.getRequiredAttribute(item, "href");
                    return createLink(AtomLink.DELTA_LINK, NullableString.getValue(context.makeRelative(url)));
                } else if (NullableString.hasValue(rel, "next")) {
                    final String nextUrl = AtomValue.getRequiredAttribute(item, "href");
                    return createLink(AtomLink.NEXT_LINK, NullableString.getValue(context.makeRelative(nextUrl)));
                } else if (NullableString.hasValue(rel, "self")) {
                    final String selfUrl = AtomValue.getRequiredAttribute(item, "href");
                    return createLink(AtomLink.READ_LINK, NullableString.getValue(context.makeRelative(selfUrl)));
                } else {
                    final String sourceIdAttr = item.getAttribute("source");
                    // A link without a source attribute is not a change record, so the caller
                    // skips it.
                    if (sourceIdAttr == null) {
                        return null;
                    } else {
                        final String sourceId = NullableString.getValue(sourceIdAttr);
                        final ChangedLink link = new ChangedLink();
                        // The deleted flag starts from the element name. The context suffix below
                        // can still set it.
                        link.setDeleted(deletedLink);
                        String contextUrl = item.getAttribute("context");

                        String contextSpec = contextUrl;
                        // Without a context attribute, the source set is taken as the one on top
                        // of the context's stack.
                        if (contextSpec == null) {
                            contextSpec = context.topEntity().getName();
                        }

                        final String contextPath = NullableString.getValue(contextSpec);

                        // Removes "/$link" (6 chars) or "/$deleted-link" (14 chars). A deleted-link
                        // element or the second suffix marks the link deleted.
                        if (StringFunction.endsWith(contextPath, "/$link")) {
                            contextSpec = StringFunction.substring(contextPath, 0, contextPath.length() - 6);
                        } else if (StringFunction.endsWith(contextPath, "/$deleted-link")) {
                            contextSpec = StringFunction.substring(contextPath, 0, contextPath.length() - 14);
                            link.setDeleted(true);
                        }

                        // As with entries, only the text after '#' names the entity set.
                        final int hashPos = StringFunction.indexOf(contextSpec, "#");
                        if (hashPos != -1) {
                            contextSpec = StringFunction.substring(contextSpec, hashPos + 1);
                        }

                        final EntitySet sourceES = context.getEntitySet(contextSpec);
                        final EntityType sourceET = sourceES.getEntityType();
                        final String propName = AtomValue.getRequiredAttribute(item, "relationship");
                        final String targetID = AtomValue.getRequiredAttribute(item, "target");

                        context.pushEntity(sourceES);
                        // If the source id does not parse as a canonical URL of the source set, a
                        // blank entity of that set's type stands in. The same fallback is used for
                        // the target below.
                        EntityValue sourceEV = UrlConventions.parseCanonical(sourceId, context);
                        context.popEntity();
                        if (sourceEV == null) {
                            sourceEV = EntityValue.ofType(sourceET).inSet(sourceES);
                        }

                        final EntityValue sourceEntity = (EntityValue)NullableObject.getValue(sourceEV);

                        // Both ends of a changed link refer to entities that already exist, so
                        // neither is flagged as new.
                        sourceEntity.setNew(false);

                        final PropertyInfo sourcePI = sourceET.getProperty(propName);
                        // A link that is not deleted counts as created when the navigation
                        // property is a list, since it adds a member. On a single-valued property
                        // it counts as updated, since it replaces the reference.
                        if (!link.isDeleted()) {
                            if (sourcePI.getType().isEntityList()) {
                                link.setCreated(true);
                            } else {
                                link.setUpdated(true);
                            }
                        }

                        // The target set comes from the source set's path bindings under the
                        // relationship name. With no binding, the target id cannot be resolved, so
                        // parsing stops with AtomException.
                        EntitySet targetBinding = sourceES.getPathBindings().get(propName);
                        if (targetBinding == null) {
                            throw AtomException.withMessage(CharBuffer.append4(
                                    "Cannot determine target entity set for relationship '",
                                    propName,
                                    "' with Context URL: ",
                                    contextUrl));
                        }

                        final EntitySet targetES = (EntitySet)NullableObject.getValue(targetBinding);
                        final EntityType targetET = targetES.getEntityType();

                        context.pushEntity(targetES);
                        EntityValue targetEV = UrlConventions.parseCanonical(targetID, context);
                        context.popEntity();
                        if (targetEV == null) {
                            targetEV = EntityValue.ofType(targetET).inSet(targetES);
                        }

                        final EntityValue targetEntity = (EntityValue)NullableObject.getValue(targetEV);

                        targetEntity.setNew(false);

                        // The raw source and target attribute values are kept as the entity ids.
                        // Both entities are marked partial because they carry at most a key and an
                        // id.
                        sourceEntity.setEntityId(sourceId);
                        targetEntity.setEntityId(targetID);

                        sourceEntity.setPartial(true);
                        targetEntity.setPartial(true);

                        link.setSource(sourceEntity);
                        link.setSourceProperty(sourcePI);
                        link.setTarget(targetEntity);

                        return link;
                    }
                }
            } else {
                return null;
            }
        }
    }

    private void setAtomStream(XmlParser value) {
        this.atomStream = value;
    }

    private void setCharStream(CharStream value) {
        this.charStream = value;
    }

    private void setDataContext(DataContext value) {
        this.dataContext = value;
    }

    private void setEndElement(boolean value) {
        this.endElement = value;
    }

    private void setFirstItem(boolean value) {
        this.firstItem = value;
    }

    private static AtomDeltaStream create(DataContext myDataContext, CharStream myCharStream, XmlParser myAtomStream, boolean myFirstItem) {
        AtomDeltaStream x = new AtomDeltaStream();

        x.setDataContext(myDataContext);
        x.setCharStream(myCharStream);
        x.setAtomStream(myAtomStream);
        x.setFirstItem(myFirstItem);

        return x;
    }

    private static AtomLink createLink(int type, String url) {
        AtomLink s = new AtomLink();
        s.setType(type);
        s.setUrl(url);
        return s;
    }

    private XmlParser atomStream;

    private CharStream charStream;

    private DataContext dataContext;

    /**
     * Set once the root has no more children. After that, next returns false even though the
     * stream is still open.
     */
    private boolean endElement;

    private boolean firstItem;
}

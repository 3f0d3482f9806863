/*
 * Root of a homepack document tree: it turns XML text into a tree of X items and back, checks that
 * required parts are present, and walks the tree for visitors. Parsing builds an XmlPullParser
 * over a string, requires the root to be the first start tag and the document to end right after
 * it, and hands the root to XItemContainer. Writing emits an XML declaration and temporarily swaps
 * the version field for the requested number. The workspace, applications, restrictable and
 * animated sections are each held both as a field and as a child, and addChild and removeChild
 * keep the two in step.
 */
package com.quabevik.aqua.homepackxml;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@Tag(value = "homepack", version = 1)
@Children({ XWorkspace.class, XApplications.class, XRestrictable.class, XAnimated.class })
public class XHomepack extends XItemContainer {
	
	// Version numbers for documents; CURRENT_VERSION, 14, is what marshalToString() with no
	// argument writes.
	public class VERSION {
		public static final int VERSION_1 = 1;
		public static final int VERSION_2 = 2;
		public static final int VERSION_3 = 3;
		public static final int VERSION_4 = 4;
		public static final int VERSION_5 = 5;
		public static final int VERSION_6 = 6;
		public static final int VERSION_7 = 7;
		public static final int VERSION_8 = 8;
		public static final int VERSION_10 = 10;
		public static final int VERSION_11 = 11;
		public static final int VERSION_12 = 12;
		public static final int VERSION_13 = 13;
        public static final int VERSION_14 = 14;

        public static final int CURRENT_VERSION = VERSION_14;
	}
	
	// Kept as text: marshal(Writer) parses it as an int, while validate only checks that it is
	// present.
	@Tag(value = "version", version = 1)
	private String version;
	
	@Tag(value = "description", version = 1)
	private String description;
	
	// validate requires this text to parse as an int, so "320" passes and "high" fails with bad
	// <density-dpi>.
	@Tag(value = "density-dpi", version = 1)
	private String densityDpi;
	
	// The four section fields are not tagged; each mirrors a child in the container's list, is
	// assigned only in addChild and is cleared in removeChild.
	private XWorkspace workspace;
	
	private XApplications applications;
	
	private XRestrictable restrictable;
	
	private XAnimated animated;

	public XHomepack() {
	}
	
	// Parses the given XML into this new object; any parser or structure error propagates out of
	// the constructor.
	public XHomepack(String xml) throws Exception {
		unmarshal(xml);
	}
	
	@Override
	public void addChild(XItem child) {
		// Each section type has a single slot: a previous child of the same type is removed first,
		// so adding a second workspace replaces the first instead of leaving two.
		if (child instanceof XWorkspace) {
			removeChild(workspace);
			workspace = (XWorkspace) child;
		}
		else if (child instanceof XApplications) {
			removeChild(applications);
			applications = (XApplications) child;
		}
		else if (child instanceof XRestrictable) {
			removeChild(restrictable);
			restrictable = (XRestrictable) child;
		}
		else if (child instanceof XAnimated) {
            removeChild(animated);
            animated = (XAnimated) child;
        }

		// Every child reaches the superclass list, including types outside the four sections,
		// because no type check is made here, unlike in XDesktop or XDock.
		super.addChild(child);
	}
	
	@Override
	public void removeChild(XItem child) {
		// Matching is by identity, so only the exact object held in a field clears it; an equal
		// but different object leaves the field set.
		if (child == workspace)
			workspace = null;
		else if (child == applications)
			applications = null;
		else if (child == restrictable)
			restrictable = null;
        else if (child == animated)
            animated = null;

		super.removeChild(child);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(String densityDpi) {
		this.densityDpi = densityDpi;
	}

	public XWorkspace getWorkspace() {
		return workspace;
	}

	// The setters go through addChild, so the field and the child list cannot drift apart.
	public void setWorkspace(XWorkspace workspace) {
		addChild(workspace);
	}

	public XApplications getApplications() {
		return applications;
	}

	public void setApplications(XApplications applications) {
		addChild(applications);
	}

	public XRestrictable getRestrictable() {
		return restrictable;
	}

	public void setRestrictable(XRestrictable restrictable) {
		addChild(restrictable);
	}

	public XAnimated getAnimated() {
		return animated;
	}

	public void setAnimated(XAnimated animated) {
		addChild(animated);
	}

	@Override
	public void marshal(Writer writer) throws Exception {
		// The stored version text must parse as an int; a null or non-numeric value throws
		// NumberFormatException before anything is written.
		int version = Integer.valueOf(this.version);
		marshal(writer, version);
	}

    @Override
	public void marshal(Writer writer, int version) throws Exception {
		// The declaration names UTF-8, but the characters go to whatever Writer the caller
		// supplies, so that writer's encoding must match.
		writer.write("<?xml version=\"1.1\" encoding=\"UTF-8\"?>");
		// The field holds the requested number while the superclass writes the tree, so anything
		// written from it shows the target version, e.g. 12 even if the object was read as 14. The
		// old text is put back afterwards.
		String backup = this.version;
		this.version = String.valueOf(version);
		super.marshal(writer, version);
		this.version = backup;
	}

	public String marshalToString() throws Exception {
		// Always targets CURRENT_VERSION, 14, whatever this object's own version field holds.
		int version = Integer.valueOf(VERSION.CURRENT_VERSION);
		return marshalToString(version);
	}
	
	public String marshalToString(int version) throws Exception {
		// Writes into memory and returns the whole text, declaration included.
		StringWriter writer = new StringWriter();
		marshal(writer, version);
		return writer.toString();
	}

	@Override
	public void unmarshal(XmlPullParser parser) throws Exception {
		// The parser starts before the document, so the first next() must land on the root start
		// tag; any other event type throws RuntimeException.
		int type = parser.next();
		if (type != XmlPullParser.START_TAG)
			throw new RuntimeException(); 
		
		super.unmarshal(parser);

		// The event after the superclass returns must be END_DOCUMENT, so anything else after that
		// point is rejected.
		type = parser.next();
		if (type != XmlPullParser.END_DOCUMENT)
			throw new RuntimeException(); 
	}
	
	public void unmarshal(String xml) throws Exception {
        // Each call creates its own factory and parser, so no parser state carries over from an
        // earlier parse.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        unmarshal(parser);
	}

	// Checked exception whose message names the first missing or malformed element.
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = 1L;
		
		public ValidationException(String message) {
			super(message);
		}
	}
	
	// Checks run in a fixed order and stop at the first failure, so the message names only one
	// problem. Required are the three header fields, a workspace with a desktop and a dock, and at
	// least one panel with a screenshot and a grid; applications, restrictable and animated are
	// checked only when present.
	public void validate() throws ValidationException {
		if (version == null)
			throw new ValidationException("missing <version>");

		if (description == null)
			throw new ValidationException("missing <description>");

		if (densityDpi == null)
			throw new ValidationException("missing <density-dpi>");
		else {
			try {
				Integer.parseInt(densityDpi);
			}
			catch (NumberFormatException e) {
				throw new ValidationException("bad <density-dpi>");
			}
		}
		
		if (workspace == null)
			throw new ValidationException("missing <workspace>");
		
		if (workspace.getDesktop() == null)
			throw new ValidationException("missing <desktop>");
		
		if (workspace.getDock() == null)
			throw new ValidationException("missing <dock>");
		
		// An empty desktop fails even though the desktop element itself exists.
		if (workspace.getDesktop().getChildCount() == 0)
			throw new ValidationException("no <panel> in <desktop>");

		for (XItem item : workspace.getDesktop()) {
			// The cast holds because XDesktop.addChild accepts only XPanel.
			XPanel panel = (XPanel) item;
			
			if (panel.getScreenshot() == null)
				throw new ValidationException("no <screenshot> in <panel>");

			if (panel.getGrid() == null)
				throw new ValidationException("no <grid> in <panel>");
		}

		if (applications != null) {
			for (XItem item : applications) {
				// XApplications.addChild admits only XApplication, so this cast holds.
				XApplication application = (XApplication) item;
				
				if (application.getPackageName() == null)
					throw new ValidationException("no <package-name> in <application>");

				if (application.getIcon() == null)
					throw new ValidationException("no <icon> in <application>");

				if (application.getLabel() == null)
					throw new ValidationException("no <label> in <application>");
			}
		}
		
		if (restrictable != null) {
			// Either part may be absent, and each is checked only if present, so a restrictable
			// with neither part passes.
			XRestrictableServices services = restrictable.getServices();
			XRestrictableItems items = restrictable.getItems();
			
			if (services != null) {
				for (XItem item : services) {
					XRestrictableService service = (XRestrictableService) item;
					
					if (service.getScheme() == null)
						throw new ValidationException("no <scheme> in <service>");

					if (service.getUrl() == null)
						throw new ValidationException("no <url> in <service>");
				}
			}
			
			if (items != null) {
				for (XItem item : items) {
					XRestrictableItem restrictableItem = (XRestrictableItem) item;
					
					if (restrictableItem.getUri() == null)
						throw new ValidationException("no <uri> in <item>");
				}
			}
		}

        if (animated != null) {
            for (XItem item : animated) {
                // XAnimated.addChild admits only XAnimatedIcon, so this cast holds.
                XAnimatedIcon animatedIcon = (XAnimatedIcon) item;

                if (animatedIcon.getUri() == null)
                    throw new ValidationException("no <uri> in <icon>");

                if (animatedIcon.getSize() == null)
                    throw new ValidationException("no <size> in <icon>");
            }
        }
	}
	
	// Depth-first, pre-order walk starting at this homepack: each item of a listed type is offered
	// to the visitor before its children, which follow in child order.
	public void visit(XHomepackVisitor visitor) {
		visit(this, visitor);
	}

	private static void visit(XItem item, XHomepackVisitor visitor) {
		// The first matching instanceof wins, so order matters. XBuiltInWidget extends XWidget and
		// must be tested before it, or built-in widgets would reach visitWidget. An item matching
		// none of these gets no call, but its children are still walked.
		if (item instanceof XHomepack)
			visitor.visitHomepack((XHomepack) item);
		else if (item instanceof XWorkspace)
			visitor.visitWorkspace((XWorkspace) item);
		else if (item instanceof XDesktop)
			visitor.visitDesktop((XDesktop) item);
		else if (item instanceof XPanel)
			visitor.visitPanel((XPanel) item);
		else if (item instanceof XFolder)
			visitor.visitFolder((XFolder) item);
		else if (item instanceof XShortcut)
			visitor.visitShortcut((XShortcut) item);
		else if (item instanceof XBuiltInWidget)
			visitor.visitBuiltInWidget((XBuiltInWidget) item);
		else if (item instanceof XWidget)
			visitor.visitWidget((XWidget) item);
		else if (item instanceof XDock)
			visitor.visitDock((XDock) item);
		else if (item instanceof XDisplayOptions)
			visitor.visitDisplayOptions((XDisplayOptions) item);
		else if (item instanceof XApplications)
			visitor.visitApplications((XApplications) item);
		else if (item instanceof XApplication)
			visitor.visitApplication((XApplication) item);
        else if (item instanceof XRestrictable)
            visitor.visitRestrictable((XRestrictable) item);
        else if (item instanceof XRestrictableServices)
            visitor.visitRestrictableServices((XRestrictableServices) item);
        else if (item instanceof XRestrictableService)
            visitor.visitRestrictableService((XRestrictableService) item);
        else if (item instanceof XRestrictableItems)
            visitor.visitRestrictableItems((XRestrictableItems) item);
        else if (item instanceof XRestrictableItem)
            visitor.visitRestrictableItem((XRestrictableItem) item);
        else if (item instanceof XAnimated)
            visitor.visitAnimated((XAnimated) item);
        else if (item instanceof XAnimatedIcon)
            visitor.visitAnimatedIcon((XAnimatedIcon) item);

		// Recursion runs after the item's own visit, for any container, so nesting depth is
		// bounded only by the call stack.
		if (item instanceof XItemContainer) {
			for (XItem child : ((XItemContainer) item)) {
				visit(child, visitor);
			}
		}
	}
	
	// One callback per item type that visit dispatches; XBuiltInWidget items reach only
	// visitBuiltInWidget, never visitWidget as well.
	public static interface XHomepackVisitor {
		void visitHomepack(XHomepack homepack);
		
		void visitWorkspace(XWorkspace workspace);
		
		void visitDesktop(XDesktop desktop);
		
		void visitPanel(XPanel panel);
		
		void visitFolder(XFolder folder);
		
		void visitShortcut(XShortcut shortcut);
		
		void visitBuiltInWidget(XBuiltInWidget widget);
		
		void visitWidget(XWidget widget);
		
		void visitDock(XDock dock);
		
		void visitDisplayOptions(XDisplayOptions displayOptions);
		
		void visitApplications(XApplications applications);
		
		void visitApplication(XApplication application);
		
		void visitRestrictable(XRestrictable restrictable);
		
		void visitRestrictableServices(XRestrictableServices services);
		
		void visitRestrictableService(XRestrictableService service);
		
		void visitRestrictableItems(XRestrictableItems items);
		
		void visitRestrictableItem(XRestrictableItem item);

        void visitAnimated(XAnimated animated);

        void visitAnimatedIcon(XAnimatedIcon animatedIcon);
	}
	
	// Every callback is a no-op, so a visitor can extend this and override only the item types it
	// needs.
	public static class XHomepackVisitorAdapter implements XHomepackVisitor {

		@Override
		public void visitHomepack(XHomepack homepack) {
		}

		@Override
		public void visitWorkspace(XWorkspace workspace) {
		}

		@Override
		public void visitDesktop(XDesktop desktop) {
		}

		@Override
		public void visitPanel(XPanel panel) {
		}

		@Override
		public void visitFolder(XFolder folder) {
		}

		@Override
		public void visitShortcut(XShortcut shortcut) {
		}

		@Override
		public void visitBuiltInWidget(XBuiltInWidget widget) {
		}

		@Override
		public void visitWidget(XWidget widget) {
		}

		@Override
		public void visitDock(XDock dock) {
		}

		@Override
		public void visitDisplayOptions(XDisplayOptions displayOptions) {
		}

		@Override
		public void visitApplications(XApplications applications) {
		}

		@Override
		public void visitApplication(XApplication application) {
		}

		@Override
		public void visitRestrictable(XRestrictable restrictable) {
		}

		@Override
		public void visitRestrictableServices(XRestrictableServices services) {
		}

		@Override
		public void visitRestrictableService(XRestrictableService service) {
		}

		@Override
		public void visitRestrictableItems(XRestrictableItems items) {
		}

		@Override
		public void visitRestrictableItem(XRestrictableItem item) {
		}

        @Override
        public void visitAnimated(XAnimated animated) {
        }

        @Override
        public void visitAnimatedIcon(XAnimatedIcon animatedIcon) {
        }
	}
}

/*
 * Holds one lazily created helper that answers help-category lookups by passing each one to a
 * CategoryRepository it takes from the application's homepack store. It also declares the tree
 * those lookups return. Categories and groups are nodes that keep their Selectable children in
 * order, and tips are leaf elements with a type, a title, a position and an enabled flag. The
 * static string keys name the intent extras that InstructionActivity reads.
 */
package com.quabevik.aqua.launcher.app;

import java.util.ArrayList;
import java.util.List;

import com.quabevik.aqua.launcher.app.feature.CategoryRepository;

public class Instruction {

    /**
     * Intent extra keys: the category id to show, the title index inside it, and whether to use
     * the recommended list instead of the full one.
     */
    public static String categoryIndexKey = "category_index";
    public static String titlesIndexKey = "titles_index";
    public static String isTimeConditionKey = "is_time_condition";

    public static int sectionIdFirst = 8;
    public static int sectionIdSecond = 9;
    public static int sectionIdThird = 10;
    public static int sectionIdFourth = 11;
    public static int sectionIdFifth = 12;

    private static Instruction instance;

    private CategoryRepository repository;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Because the constructor reaches into LauncherApplication, the first call must come after the
     * application exists.
     */
    public static Instruction getInstance() {
        if (instance == null)
            instance = new Instruction();
        return instance;
    }

    /**
     * The constructor is public, so callers can also build separate instances, each holding its
     * own repository from the homepack store.
     */
    public Instruction() {
        repository = LauncherApplication.getInstance().getHomepackStore().createHelpInstructionProvider();
    }
    public interface Identifiable {
        int getId();
    }

    public interface Selectable extends Identifiable {
    }

    public interface Ranked extends Identifiable {
    }

    /**
     * Base for entries that own children. The id is fixed at construction, and getChildren returns
     * the live list, so changes made through it alter the node itself.
     */
    public abstract static class InstructionNode implements Ranked {
        List<Selectable> children = new ArrayList<Selectable>();
        private final int nodeId;

        public InstructionNode(int nodeId) {
            this.nodeId = nodeId;
        }

        public List<Selectable> getChildren() {
            return children;
        }

        public void addChild(Selectable anElement) {
            children.add(anElement);
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
         */
        public Selectable getChild(int index) {
            return children.get(index);
        }

        @Override
        public int getId() {
            return nodeId;
        }
    }

    /**
     * Carries a categoryId separate from the node id; InstructionActivity matches its intent extra
     * against categoryId, not getId.
     */
    public static class InstructionCategory extends InstructionNode {
        final int categoryId;

        public InstructionCategory(int nodeId, int categoryId) {
            super(nodeId);
            this.categoryId = categoryId;
        }
        public int getCategoryId() {
            return categoryId;
        }

        /**
         * The shown classes don't override equals, so this matches by reference and returns -1 for
         * an item not added to this category.
         */
        public int indexOfChild(Selectable item) {
            return children.indexOf(item);
        }
    }

    /**
     * Both a node and a Selectable, so a group can sit among a category's children and hold
     * children of its own.
     */
    public static class InstructionGroup extends InstructionNode implements Selectable{
        public InstructionGroup(int nodeId) {
            super(nodeId);
        }
    }

    /**
     * Every shorter constructor chains to the four-argument one, defaulting elementId and position
     * to 0 and title to null; a new tip starts enabled.
     */
    public static class InstructionTip extends InstructionElement {
        final int typeId;
        final String title;
        final int position;
        boolean enabled = true;

        public InstructionTip(int typeId) {
            this(0,typeId,null);
        }

        public InstructionTip(int typeId, String title) {
            this(0,typeId,title);
        }

        public InstructionTip(int elementId, int typeId, String title) {
            this(elementId, 0, typeId,title);
        }

        public InstructionTip(int elementId, int position, int typeId, String title) {
            super(elementId);
            this.typeId = typeId;
            this.title = title;
            this.position = position;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The id field is package-visible and not final, so code in this package can change it after
     * construction.
     */
    public static abstract class InstructionElement implements Selectable {
        int elementId;

        public InstructionElement(int id) {
            elementId = id;
        }

        @Override
        public int getId() {
            return elementId;
        }
    }

    /**
     * These three lookups return whatever the repository gives, with no caching or copying here.
     */
    public List<InstructionCategory> getCategories() {
        return repository.getCategories();
    }
    
    public List<InstructionCategory> getRecommendedCategories() {
        return repository.getRecentInstructions();
    }

    public InstructionCategory getCategory(int type) {
        return repository.findCategoryByType(type);
    }

    public static enum CATEGORY_ID {
        CATEGORY_ID_LEARN_BASICS,
        CATEGORY_ID_USE_HOMESCREEN,
        CATEGORY_ID_DECOR,
        CATEGORY_ID_APPDRAWER,
        CATEGORY_ID_HOMEPACKBUZZ,
        CATEGORY_ID_USE_HOMEPACK,
        CATEGORY_ID_LAUNCHER_FUNCTION
    }
}

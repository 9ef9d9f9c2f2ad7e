package de.fennolio.android.tabswitcher.iterator;

import de.mrapp.android.tabswitcher.model.AbstractItem;
import de.mrapp.util.Condition;

import java.util.Iterator;

/**
 * Walks items by position through getCount and getItem. A subclass must call initialize before the
 * first next.
 */
public abstract class AbstractItemIterator implements Iterator<AbstractItem> {

    private AbstractItem first;
    private AbstractItem previous;
    private AbstractItem current;
    private int index;
    private boolean reverse;

    protected final void initialize(final boolean reverse, final int start) {
        Condition.INSTANCE.ensureAtLeast(start, -1, "The start must be at least -1");
        this.reverse = reverse;
        this.previous = null;
        // -1 means the natural end to start from. With 5 items, index is 4 in reverse and 0
        // forward.
        this.index = start == -1 ? reverse ? this.getCount() - 1 : 0 : start;
        int currentIndex = this.index;

        // current becomes the item one step behind start, so the first next reports it as
        // previous. Forward from start 2 gives item 1; out of range gives null.
        if (reverse) {
            currentIndex++;
        } else {
            currentIndex--;
        }

        if (currentIndex >= 0 && currentIndex < this.getCount()) {
            this.current = this.getItem(currentIndex);
        } else {
            this.current = null;
        }
    }

    public abstract int getCount();

    public abstract AbstractItem getItem(int position);

    public final AbstractItem first() {
        return first;
    }

    public final AbstractItem previous() {
        return previous;
    }

    /**
     * Shows what next would return without moving; null once exhausted.
     */
    public final AbstractItem peek() {
        return index >= 0 && index < getCount() ? getItem(index) : null;
    }

    @Override
    public final boolean hasNext() {
        boolean result = false;

        if (reverse) {
            // Reverse ends once index falls below 0, forward once it reaches getCount.
            result = index >= 0;
        } else {
            result = getCount() - index >= 1;
        }

        return result;
    }

    @Override
    public final AbstractItem next() {
        if (hasNext()) {
            previous = current;

            // first takes the first non-null previous. That is the item before start, or, if there
            // is none, the first item returned, set on the second call.
            if (first == null) {
                first = previous;
            }

            current = getItem(index);
            index += reverse ? -1 : 1;
            return current;
        }

        // Returns null rather than throwing when exhausted.
        return null;
    }

    /**
     * A builder, which allows to configure and create an instance of the class
     * 'AbstractItemIterator'.
     *
     * @param <BuilderType> The type of the builder, which allows to configure and create an instance of
     *                      the given class
     * @param <ProductType> The type of the created item iterator
     */
    public static abstract class AbstractBuilder<BuilderType extends AbstractBuilder<?, ProductType>, ProductType extends AbstractItemIterator> {

        /**
         * The position the iterator should be initialized with.
         */
        protected int start;

        /**
         * True, if the direction of iteration should be reversed, false otherwise.
         */
        protected boolean reverse;

        /**
         * Creates a new builder, which allows to configure and create an instance of the class
         * <p>
         * 'AbstractItemIterator'.
         */
        protected AbstractBuilder() {
            // By default the iterator walks forward from the natural start.
            reverse(false);
            start(-1);
        }

        /**
         * Sets, whether the direction of iteration should be reversed or not.
         *
         * @param reverse True, if the direction of iteration should be reversed, false otherwise
         * @return The builder, this method has been called upon, as an instance of the generic type
         * {@link BuilderType}
         */
        public BuilderType reverse(final boolean reverse) {
            this.reverse = reverse;
            return self();
        }

        /**
         * Sets the position the iterator should be initialized with.
         *
         * @param start The position the iterator should be initialized with
         * @return The builder, this method has been called upon, as an instance of the generic type
         * {@link BuilderType}
         */
        public BuilderType start(final int start) {
            Condition.INSTANCE.ensureAtLeast(start, -1, "The start must be at least -1");
            this.start = start;
            return self();
        }

        /**
         * Returns the builder, this method has been called upon.
         *
         * @return The builder, this method has been called upon, as an instance of the generic type
         * {@link BuilderType}
         */
        @SuppressWarnings("unchecked")
        private BuilderType self() {
            return (BuilderType) this;
        }

        /**
         * Creates and returns a new instance of the class {@link AbstractItemIterator}.
         *
         * @return The instance of the class {@link AbstractItemIterator} that has been created.
         */
        public abstract ProductType create();

    }

}

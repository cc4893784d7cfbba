/*
 * Computes a fragment's left, top, width and height from up to four ties, each naming a side of
 * some target fragment and an offset. Ties are built through the chained setters, stored per side,
 * and turned into coordinates only when apply runs. At that moment apply reads the targets'
 * current positions, so a target must already be placed for the result to be right. Each axis is
 * handled on its own, left before right and top before bottom.
 */
package me.pridenia.mods.cci.client.gui.bns.window.constraint;

import java.util.EnumMap;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * Places a fragment by tying its sides to sides of other fragments. A left or top side sits dist
 * past its target, a right or bottom side dist before it. A fragment tied on both sides of an axis
 * is stretched between them, otherwise it keeps its size on that axis.
 */
public class Constraint
{
    public final Fragment fragment;
    /**
     * Holds at most one tie per side; setting a side again replaces its tie.
     */
    public final EnumMap<Property.Type, Property> properties = new EnumMap<>(Property.Type.class);

    public Constraint(Fragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Ties nothing: the fragment keeps its size and its container places it.
     */
    public static Constraint sizeOnly(Fragment fragment)
    {
        return new Constraint(fragment);
    }

    /**
     * Insets the fragment by dist on all four sides of parent: with dist 3 and a parent spanning 0
     * to 100 across, the fragment spans 3 to 97.
     */
    public static Constraint matchParent(Fragment fragment, Fragment parent, int dist)
    {
        return new Constraint(fragment).left(parent, Property.Type.LEFT, dist).top(parent, Property.Type.TOP, dist).right(parent, Property.Type.RIGHT, dist).bottom(parent, Property.Type.BOTTOM, dist);
    }

    public Constraint left(Fragment target, Property.Type type, int dist)
    {
        return set(Property.Type.LEFT, target, type, dist);
    }

    public Constraint top(Fragment target, Property.Type type, int dist)
    {
        return set(Property.Type.TOP, target, type, dist);
    }

    public Constraint right(Fragment target, Property.Type type, int dist)
    {
        return set(Property.Type.RIGHT, target, type, dist);
    }

    public Constraint bottom(Fragment target, Property.Type type, int dist)
    {
        return set(Property.Type.BOTTOM, target, type, dist);
    }

    /**
     * A null target unties that side.
     */
    public Constraint set(Property.Type side, Fragment target, Property.Type type, int dist)
    {
        if(target == null)
        {
            properties.remove(side);
        }
        else
        {
            properties.put(side, new Property(target, type, dist));
        }
        return this;
    }

    public Property get(Property.Type side)
    {
        return properties.get(side);
    }

    public void apply()
    {
        Property left = get(Property.Type.LEFT), right = get(Property.Type.RIGHT), top = get(Property.Type.TOP), bottom = get(Property.Type.BOTTOM);
        if(left != null)
        {
            fragment.left = left.position() + left.dist;
        }
        if(right != null)
        {
            if(left != null)
            {
                // Both sides tied: width is the gap between them, floored at 0. With the target
                // spanning 10 to 110 and both dist 3, left becomes 13 and width 110 - 3 - 13 = 94.
                fragment.width = Math.max(0, right.position() - right.dist - fragment.left);
            }
            else
            {
                // Only the right side tied: width is kept and the fragment is pushed left of the
                // tie. With right at 110, dist 3 and width 60, left is 47.
                fragment.left = right.position() - right.dist - fragment.width;
            }
        }
        if(top != null)
        {
            fragment.top = top.position() + top.dist;
        }
        if(bottom != null)
        {
            if(top != null)
            {
                fragment.height = Math.max(0, bottom.position() - bottom.dist - fragment.top);
            }
            else
            {
                fragment.top = bottom.position() - bottom.dist - fragment.height;
            }
        }
    }

    public static class Property
    {
        public final Fragment target;
        public final Type type;
        public final int dist;

        public Property(Fragment target, Type type, int dist)
        {
            this.target = target;
            this.type = type;
            this.dist = dist;
        }

        public int getDist()
        {
            return dist;
        }

        /**
         * Reads the named side of the target on each call, so the result follows the target if it
         * has moved.
         */
        public int position()
        {
            return switch(type)
            {
                case LEFT -> target.getLeft();
                case TOP -> target.getTop();
                case RIGHT -> target.getRight();
                case BOTTOM -> target.getBottom();
            };
        }

        /**
         * Opposite sides are two apart.
         */
        public enum Type
        {
            LEFT, TOP, RIGHT, BOTTOM
        }
    }
}

/*
 * Holds one fixed table of integer attribute ids in a shared static array.
 */
package app.attrs;

public abstract class AttrIds
{
    public static final int[] attrIds =
    { 16842948, 16842987, 16842993, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969220, 2130969524, 2130969585, 2130969596 };

}

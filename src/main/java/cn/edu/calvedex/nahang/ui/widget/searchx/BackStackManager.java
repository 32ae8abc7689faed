package cn.edu.calvedex.nahang.ui.widget.searchx;

/**
 * Handed to a module's item click, for a module that opens a deeper search level; the search
 * screens keep one level here.
 */
public class BackStackManager {
}

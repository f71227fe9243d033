// Stand-in for the B4A runtime's B4AActivity: the activity that menu items are added to.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}

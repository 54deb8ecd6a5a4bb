/*
 * Copies the owner's text view contents back into it through TextBox.setText.
 */
package unnamed;

public final class TextFieldAction {
   public final TextBox owner;

   public TextFieldAction(TextBox owner) {
      this.owner = owner;
   }

   public final void pushText() {
      TextBox.setText(this.owner, TextBox.getTextView(this.owner).getText().toString());
   }
}

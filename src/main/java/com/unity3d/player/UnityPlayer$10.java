/*
 * Packages a soft-input result as a task on the player; running it either calls a player helper or
 * hands the text to native code, then reports closure when status is 1.
 */
package com.unity3d.player;

final class UnityPlayer$10 extends UnityPlayer.c
{
  final boolean hide;
  final String input;
  final int status;
  final UnityPlayer player;

  UnityPlayer$10(UnityPlayer paramUnityPlayer, boolean paramBoolean, String paramString, int paramInt)
  {
    paramUnityPlayer.super((byte) 0);
    this.player = paramUnityPlayer;
    this.hide = paramBoolean;
    this.input = paramString;
    this.status = paramInt;
  }

  @Override
  public final void a()
  {
    // Hiding wins; text is forwarded only when not hiding and non-null.
    if (this.hide)
      UnityPlayer.access$6800(this.player);
    else if (this.input != null)
      this.player.nativeSetInputString(this.input);
    // Checked regardless of the branch above.
    if (this.status == 1)
      this.player.nativeSoftInputClosed();
  }
}

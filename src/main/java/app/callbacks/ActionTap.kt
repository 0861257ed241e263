package app.callbacks

import app.types.ActionState

/** A tapped notification action: its title (event), its category (prefix) and its state. */
class ActionTap(val event: String, val prefix: String?, val state: ActionState)

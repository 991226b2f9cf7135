// Stand-in for the EaseMob IM SDK (no registry serves it): common type of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}

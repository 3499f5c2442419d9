package app.compat;

public final class EventSink
{
	public static final EventSink INSTANCE = new EventSink();

	private EventSink()
	{
	}

	// Ignores the given event
	public void accept(Object event)
	{

	}
}
